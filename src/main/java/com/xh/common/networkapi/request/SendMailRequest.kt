/*
 * Carries an export ID and a mailbox; userId defaults to 0 when omitted.
 */
package com.xh.common.networkapi.request

class SendMailRequest(var exportId: String,var mailbox:String,var userId:Int=0)
