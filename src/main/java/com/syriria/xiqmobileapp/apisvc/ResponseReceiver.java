package com.syriria.xiqmobileapp.apisvc;

/**
 * Interface to capture REST call response
 */

public interface ResponseReceiver {
  void onSuccess(int resultCode, Object response);
  void onError(String errorMessage);
}
