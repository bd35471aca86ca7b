// Stands in for Tencent XG push: a notification that was opened.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
