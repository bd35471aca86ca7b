// Stands in for Tencent XG push: a notification that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
