// Stand-in for Tencent MSDK's RelationRet (the MSDK sign-in service is not served): the result of
// a relation query, its type and the persons found.
package com.tencent.msdk.remote.api;

import com.tencent.msdk.api.CallbackRet;

import java.util.Vector;

public class RelationRet extends CallbackRet {
    public enum RelationRetType { eRet_QueryMyInfo, eRet_QueryGameFriends }

    public RelationRetType type;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
