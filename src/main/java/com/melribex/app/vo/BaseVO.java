package com.melribex.app.vo;

import java.io.Serializable;

/**
 * 所有Model的基类
 * 
 * @ClassName BaseVO
 */
public class BaseVO implements Serializable {
}
