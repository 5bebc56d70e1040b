/*
 * Passes each MSDK group notification on to PluginImpl unchanged. For every callback the GroupRet
 * is serialised to JSON and sent through OnWGGroupObserverCallBack, tagged with the
 * WGGroupObserverCallBackType constant for that notification, so the receiver tells events apart
 * by the tag and not by the payload. The plugin and activity sit in static fields set by the
 * constructor, so the constructor must run before any notification arrives, and a later instance
 * replaces the values for all instances. handleWXGroupNotifyErrorCode turns failed results into
 * readable messages through MsdkCallback.sendResult instead of forwarding them.
 */
package com.rennovel.formsdk;

import android.app.Activity;

import com.rennovel.formsdk.PluginImpl.WGGroupObserverCallBackType;
import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.api.WGGroupObserver;

class MsdkGroupCallbackV2 implements WGGroupObserver {
    /**
     * Static and shared by every instance, and read by every notification method below.
     */
    private static PluginImpl _Plugin = null;
    public static Activity mainActivity = null;

    MsdkGroupCallbackV2(Activity inst, PluginImpl plugin) {
        mainActivity = inst;
        _Plugin = plugin;
    }

    @Override
    public void OnQueryGroupInfoNotify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        // Each handler follows this pattern: serialise the whole GroupRet, then forward it with
        // its own event tag.
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.QueryGroupEvent, json);
    }

    @Override
    public void OnUnbindGroupNotify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.UnbindGroupEvent, json);
    }

    @Override
    public void OnJoinWXGroupNotify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.JoinWXGroupEvent, json);
    }

    @Override
    public void OnCreateWXGroupNotify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.CreateWXGroupEvent, json);
    }

    @Override
    public void OnQueryWXGroupStatusNotify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.QueryWXGroupStatusEvent, json);
    }

    @Override
    public void OnCreateGroupV2Notify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.OnCreateGroupV2Event, json);
    }

    @Override

    public void OnJoinGroupV2Notify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.OnJoinGroupV2Event, json);
    }

    @Override
    public void OnQueryGroupInfoV2Notify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.QueryGroupInfoV2Event, json);
    }

    @Override
    public void OnUnbindGroupV2Notify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.UnbindGroupV2Event, json);
    }

    @Override
    public void OnGetGroupCodeV2Notify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.GetGroupCodeV2Event, json);
    }

    @Override
    public void OnQueryBindGuildV2Notify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.QueryBindGuildV2Event, json);
    }

    @Override
    public void OnBindExistGroupV2Notify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.BindExistGroupV2Event, json);
    }

    @Override
    public void OnGetGroupListV2Notify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.GetGroupListV2Event, json);
    }

    @Override
    public void OnRemindGuildLeaderV2Notify(GroupRet groupRet) {
        String json = _Plugin.relationRetGson_toJson(groupRet);
        _Plugin.OnWGGroupObserverCallBack(WGGroupObserverCallBackType.RemindGuildLeaderV2Event, json);
    }

    /**
     * Does nothing when flag is 0. Otherwise it maps errorCode to a message for sendResult, so the
     * text goes to the log and, in debug mode, to the clipboard.
     */
    public void handleWXGroupNotifyErrorCode(GroupRet groupRet) {

        if (groupRet.flag != 0) {
            switch (groupRet.errorCode) {
                // The known codes mean, in order: parameter check failed, the game has no
                // permission to create groups, the WeChat group already exists, the group limit
                // has been exceeded, and the group ID does not exist.
                case -10002:
                    MsdkCallback.sendResult("系统错误，参数检查错误，请检查参数后重试");
                    break;
                case -10001:
                    MsdkCallback.sendResult("系统错误，游戏没有建群权限，请重试");
                    break;
                case -10005:
                    MsdkCallback.sendResult("系统错误，微信群已存在，请检查后重试");
                    break;
                case -10006:
                    MsdkCallback.sendResult("系统错误，建群数量超过上限，请检查后重试");
                    break;
                case -10007:
                    MsdkCallback.sendResult("系统错误，群ID不存在，请检查后重试");
                    break;
                default:
                    // Unknown codes are put into a generic message. For example, -10010 produces
                    // "系统错误，(-10010)，请重试".
                    MsdkCallback.sendResult("系统错误，(" + groupRet.errorCode + ")，请重试");
                    break;
            }
        }
    }
}
