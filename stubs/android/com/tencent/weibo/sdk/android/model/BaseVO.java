// Stand-in for the Tencent Weibo SDK com.tencent.weibo.sdk.android.model.BaseVO (superclass of vo.QuestionListVO).
package com.tencent.weibo.sdk.android.model;

import java.io.Serializable;

public class BaseVO implements Serializable {
}
