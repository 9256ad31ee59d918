// Stand-in for the Kakao SDK's ClientError: an error raised on the device, with its cause.
package com.kakao.sdk.common.model;

public class ClientError extends RuntimeException {
    public ClientError(ClientErrorCause reason) {
        super(reason.name());
    }
}
