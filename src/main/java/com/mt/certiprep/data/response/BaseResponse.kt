/*
 * Generic envelope wrapping a typed payload with a status code, message and optional global data.
 */
package com.mt.certiprep.data.response

import com.mt.certiprep.data.model.general.GlobalData

data class BaseResponse<ResultType>(

    var code: Int=0,

    var message :String?=null,

    var globalData : GlobalData?=null,

    var data : ResultType?=null
 )
{
    /**
     * Recomputed on every read; any nonzero code, not only 1, counts as failure.
     */
    val success get() = code==0

    companion object {
        fun <ResultType> success(data: ResultType?): BaseResponse<ResultType?> {
            return BaseResponse(0,null,data = data)
        }
        fun <ResultType> error(message: String?): BaseResponse<ResultType> {
            return BaseResponse(1,message,data = null)
        }
    }
  }
