/*
 * Contract for setting up a component once the Application object exists.
 */
package base

import android.app.Application

/**
 * 初始化application
 */
interface ApplicationService {

    fun initApplication(application: Application)

}
