// Stand-in for the Kakao SDK's ClientErrorCause.
package com.kakao.sdk.common.model;

public enum ClientErrorCause {
    Cancelled
}
