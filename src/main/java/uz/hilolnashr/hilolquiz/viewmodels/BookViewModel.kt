/*
 * Wraps BookDao queries in LiveData for the UI and forwards disableNewView by book id, running
 * each DAO call on the IO dispatcher inside runBlocking.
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
import uz.hilolnashr.hilolquiz.room.AppDatabase
import uz.hilolnashr.hilolquiz.room.dao.BookDao
import uz.hilolnashr.hilolquiz.room.models.Book

class BookViewModel(application: Application) : AndroidViewModel(application) {
    private val dao: BookDao = AppDatabase.getInstance().bookDao()

    fun getList(): LiveData<List<Book>> {
        val data = MutableLiveData<List<Book>>()
        // runBlocking waits for its launched child, so the caller stays blocked until the query
        // ends; postValue then hands the list to observers on the main thread, after this method
        // has returned.
        runBlocking {
            launch(Dispatchers.IO) {
                data.postValue(dao.getList())
            }
        }
        return data
    }

    fun getListLastAdded(): LiveData<List<Book>> {
        val data = MutableLiveData<List<Book>>()
        runBlocking {
            launch(Dispatchers.IO) {
                data.postValue(dao.getLastAddedBooks())
            }
        }
        return data
    }

    /**
     * The returned Job is already finished, because runBlocking returns only after its child
     * coroutine completes.
     */
    fun disableNewView(id: Long): Job = runBlocking {
        launch(Dispatchers.IO) {
            dao.disableNewView(id)
        }
    }
}
