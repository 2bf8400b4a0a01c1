// Part of the app-server stand-in (see ../AppServer.kt): the /v1 routes of issue 6's jobs.
package app.renvavan.stubs.routes

import app.renvavan.stubs.AppServer

/**
 * None of its own: issue 6's calls are served elsewhere. The offers' POST/PATCH/DELETE are AppServer's own,
 * POST /v1/reports (the coupon report) is Issue10Routes' (account.documents["reports"]), and DELETE
 * /v1/sources/{id} ("Delete source account") is Issue12Routes'.
 */
fun AppServer.issue6Routes() {
}
