// Part of the app-server stand-in (see ../AppServer.kt): the /v1 routes of issue 10's jobs.
package app.renvavan.stubs.routes

import app.renvavan.stubs.AppServer

fun AppServer.issue10Routes() {
}
