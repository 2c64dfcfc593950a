/*
 * Response bean that returns its payload as a CreateOrUpdateRoomReqBean, alongside the fields
 * inherited from BaseResBean.
 */
package com.xh.wronganswer.setting.bean

import com.xh.common.base.BaseResBean

data class CreateOrUpdateRoomResBean(var data: CreateOrUpdateRoomReqBean):BaseResBean()
