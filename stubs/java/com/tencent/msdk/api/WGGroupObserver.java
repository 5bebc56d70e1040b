// Stand-in for Tencent MSDK's WGGroupObserver (the MSDK sign-in service is not served): the
// game's observer of QQ/WeChat group and guild results.
package com.tencent.msdk.api;

public interface WGGroupObserver {
    void OnQueryGroupInfoNotify(GroupRet groupRet);

    void OnUnbindGroupNotify(GroupRet groupRet);

    void OnJoinWXGroupNotify(GroupRet groupRet);

    void OnCreateWXGroupNotify(GroupRet groupRet);

    void OnQueryWXGroupStatusNotify(GroupRet groupRet);

    void OnCreateGroupV2Notify(GroupRet groupRet);

    void OnJoinGroupV2Notify(GroupRet groupRet);

    void OnQueryGroupInfoV2Notify(GroupRet groupRet);

    void OnUnbindGroupV2Notify(GroupRet groupRet);

    void OnGetGroupCodeV2Notify(GroupRet groupRet);

    void OnQueryBindGuildV2Notify(GroupRet groupRet);

    void OnBindExistGroupV2Notify(GroupRet groupRet);

    void OnGetGroupListV2Notify(GroupRet groupRet);

    void OnRemindGuildLeaderV2Notify(GroupRet groupRet);
}
