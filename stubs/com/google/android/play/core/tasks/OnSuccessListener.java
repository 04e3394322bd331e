// Stand-in for Play in-app updates: the store always answers that no update is available.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {

    void onSuccess(ResultT result);
}
