// Stands in for Tencent XG push: the result of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
