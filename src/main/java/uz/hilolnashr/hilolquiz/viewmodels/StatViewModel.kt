/*
 * Saves progress values and reads statistics through the DAO of a separate Room statistics
 * database. Both methods block the calling thread inside runBlocking until the IO work has
 * finished.
 */
package uz.hilolnashr.hilolquiz.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import uz.hilolnashr.hilolquiz.room.StatDatabase
import uz.hilolnashr.hilolquiz.room.models.Statistics

class StatViewModel(application: Application): AndroidViewModel(application) {

    private val dao = StatDatabase.getInstance().statDao()

    /**
     * The returned Job is the launched child, and it has already completed when runBlocking
     * returns.
     */
    fun insert(id: Int, sum: Int, progres: Int): Job = runBlocking {
        launch(Dispatchers.IO) {
            dao.saveProgres(id, sum, progres)
        }
    }

    fun getList(): LiveData<List<Statistics>>{
        val data = MutableLiveData<List<Statistics>>()

        runBlocking {
            launch(Dispatchers.IO){
                // postValue hands the list to the main thread asynchronously, so observers may see
                // it after getList returns.
                data.postValue(dao.getList())
            }
        }
        return data
    }
}
