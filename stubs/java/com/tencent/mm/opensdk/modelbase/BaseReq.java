/*
 * STAND-IN: the WeChat SDK's BaseReq, the base of the requests handed to IWXAPI. WeChat Pay cannot
 * be had here (see IWXAPI). Only the members the app uses.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
