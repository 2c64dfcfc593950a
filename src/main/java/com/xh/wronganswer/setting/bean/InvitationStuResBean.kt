package com.xh.wronganswer.setting.bean

import com.xh.common.base.BaseResBean

/**
 *  可邀请参与讨论 - 返回的bean
 */
data class InvitationStuResBean(val data: InvitationStuBean) : BaseResBean()
