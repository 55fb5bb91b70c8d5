/*
 * LiveData with builder-style setters that return the same instance for chaining. The Property
 * variants change the current value in place and emit it again; when the value is null, they do
 * nothing.
 */
package base

import androidx.lifecycle.LiveData

open class BaseLiveData<T> : LiveData<T> {

    /**
     * 自定义通讯对象
     */
    constructor(value: T) : super(value)
    constructor() : super()

    /**
     * PS:一般要根据 postValue()或  setValue(）的使用情况执行对应方法
     */

    private fun (T).setData(value: T.() -> Unit): T {
        // Runs the block with the value as its receiver and returns that same object, so observers
        // receive the changed instance.
        value()
        return this
    }

    /**
     * 设置默认值
     */
    fun postValue(postValueFun: () -> T): BaseLiveData<T> {
        postValue(postValueFun())
        return this
    }

    fun postValueProperty(postValueFun: (T.() -> Unit)): BaseLiveData<T> {
        value?.let {
            // postValue can be called from any thread, but the update reaches observers later, on
            // the main thread.
            postValue(it.setData(postValueFun))
        }
        return this
    }

    /**
     * 设置默认值
     */
    fun setValue(setDataFun: () -> T?): BaseLiveData<T> {
        value = setDataFun()
        return this
    }


    /**
     * 设置值  for循环的时候使用
     */
    fun setValueProperty(setDataFun: (T.() -> Unit)): BaseLiveData<T> {
        value?.let {
            value = it.setData(setDataFun)
        }
        return this
    }


}
