// Plain stand-in of the Huawei push service (not served): the checked exception of its calls.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
