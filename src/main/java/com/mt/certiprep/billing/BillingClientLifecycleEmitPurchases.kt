/*
 * Sends a changed, non-empty purchase list to both the purchases flow and the LiveData, and skips
 * a list equal to the last one sent.
 */
package com.mt.certiprep.billing

import com.android.billingclient.api.Purchase
import com.mt.certiprep.utils.purchaseListOld

suspend fun BillingClientLifecycle.emitPurchases(
    purchasesList: List<Purchase>
) {
    if(purchaseListOld!=purchasesList){
        if (purchasesList.isNotEmpty()) {
            purchaseListOld = purchasesList
            _purchases.emit(purchasesList)
            mPurchaseLiveData.postValue(purchasesList)
        }
    }
}
