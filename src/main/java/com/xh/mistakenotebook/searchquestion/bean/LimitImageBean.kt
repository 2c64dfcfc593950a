package com.xh.mistakenotebook.searchquestion.bean

import com.xh.common.networkapi.response.BaseRes

/**
{
	"code": 0,
	"msg": "",
	"time": 1636963512241,
	"data": {
		"addPhotoLimited": false
	}
}
 */
data class LimitImageBean(var data: PhotoLimit) : BaseRes()
