/*
 * Loads quiz lists from the Room DAO into LiveData for the UI. Each getter builds a new
 * MutableLiveData, so observers of an earlier result see none of the later queries.
 */
package uz.hilolnashr.hilolquiz.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import uz.hilolnashr.hilolquiz.room.AppDatabase
import uz.hilolnashr.hilolquiz.room.models.Quiz

class QuizViewModel(application: Application): AndroidViewModel(application) {

    private val dao = AppDatabase.getInstance().quizDao()

    fun getList(): LiveData<List<Quiz>>{
        val data = MutableLiveData<List<Quiz>>()

        // runBlocking returns only after the IO child finishes, so the caller waits for the query,
        // and postValue then delivers the list on the main thread.
        runBlocking {
            launch(Dispatchers.IO){
                data.postValue(dao.getList())
            }
        }
        return data
    }

    fun getListByBook(id: Long): LiveData<List<Quiz>>{
        val data = MutableLiveData<List<Quiz>>()

        runBlocking {
            launch(Dispatchers.IO){
                data.postValue(dao.getListByBook(id))
            }
        }
        return data
    }
}
