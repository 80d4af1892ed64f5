/*
 * Runs view-model work as coroutines on a private scope and reports each run through a LaunchState
 * flow: Loading, then Success with the block's result, or Failure holding a retry. Cancelling the
 * job when the view model is cleared stops every run.
 */
package cz.fensarix.app.ui.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

abstract class ComposeViewModel : ViewModel() {
    /**
     * A supervisor job keeps one failed launch from cancelling the others.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(job + Dispatchers.Default)

    val launchState = MutableStateFlow<LaunchState>(None)

    protected fun <Result> launch(
        onError: ((Exception) -> Unit)? = null,
        state: MutableStateFlow<LaunchState>? = launchState,
        block: suspend CoroutineScope.() -> Result
    ): Job {
        // Only Exception subclasses reach onError and Failure; other throwables are not reported
        // to the state.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            if (throwable is Exception) {
                onError?.invoke(throwable)
                // The failure state carries a retry that runs the same block again
                state?.tryEmit(Failure(throwable) { repeat(onError, state, block) })
            }
        }
        return scope.launch(exceptionHandler) {
            // With state null, the block runs without reporting progress.
            state?.emit(Loading)
            val result = block()
            state?.emit(Success(result))
        }
    }

    /**
     * Reads the current value, transforms it in a new coroutine on the scope, then emits the
     * result.
     */
    fun <Item> MutableStateFlow<Item>.emit(emitter: (suspend (Item) -> Item)) {
        scope.launch {
            val old = value
            emit(emitter(old))
        }
    }

    fun clearState(state: MutableStateFlow<LaunchState> = launchState) {
        state.emit { None }
    }

    private fun <Result> repeat(
        onError: ((Exception) -> Unit)?,
        state: MutableStateFlow<LaunchState>?,
        block: suspend CoroutineScope.() -> Result
    ) {
        launch(onError, state, block)
    }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }
}
