// Stand-in for Baidu's batch search callback (com.baidu.mapapi.search.batch.common).
package com.baidu.mapapi.search.batch.common;

import java.util.List;

public interface BatchResultCallback {
    void onSuccess(List data);

    void onFailed(int errorCode, String errorMessage);
}
