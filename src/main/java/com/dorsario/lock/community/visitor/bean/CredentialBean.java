/*
 * Gson model of one shared key credential: address, building ids, validity times, inviter and
 * visitor details, and a share URL. getCredentialState turns the integer State from the server
 * into a CredentialState. Equality and hashing rest on shareId alone, so two instances with the
 * same shareId count as the same credential in collections.
 */
package com.dorsario.lock.community.visitor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 钥匙凭证
 */
public class CredentialBean implements Serializable {
    private static final long serialVersionUID = 5420719126072984361L;
    public enum CredentialState{
        NORMAL,
        VISITED,
        VISITING,
        OVERDUE,
        TAKEBACK,
    }

    @SerializedName("Address_1")
    public String address_1;
    @SerializedName("Address_2")
    public String address_2;
    @SerializedName("BuildingId")
    public String buildingId;
    @SerializedName("FloorId")
    public String floorId;
    @SerializedName("HouseId")
    public String houseId;
    @SerializedName("VillageId")
    public String villageId;
    @SerializedName("Credential")
    public String credential;
    /**
     * SendedCredentialFragment multiplies this by 1000 before formatting it, treating it as
     * seconds.
     */
    @SerializedName("EndTime")
    public long endTime;
    @SerializedName("InviteName")
    public String userName;
    @SerializedName("InvitePhone")
    public String userPhone;
    @SerializedName("InviteType")
    public String inviteType;
    @SerializedName("RemoteKey")
    public String remoteKey;
    @SerializedName("ShareId")
    public String shareId;
    @SerializedName("StartTime")
    public long startTime;
    /**
     * Raw server state code, read through getCredentialState. SendedCredentialFragment writes 3
     * here after a successful recovery.
     */
    @SerializedName("State")
    public int state;
    @SerializedName("UserId")
    public String userId;
    @SerializedName("VisitorName")
    public String visitorName;
    @SerializedName("VisitorPhone")
    public String visitorPhone;
    @SerializedName("VisitorType")
    public String visitorType;
    @SerializedName("ShareURL")
    public String shareUrl;
    @SerializedName("View")
    public String view;

    public CredentialState getCredentialState(){
        CredentialState credentialState=CredentialState.NORMAL;
        // Code 1 maps to NORMAL, 2 to OVERDUE, and 3 and 4 both to TAKEBACK. Any other value,
        // including the default 0, maps to NORMAL; for example, state 4 yields TAKEBACK.
        switch (state){
            case 1:
                credentialState = CredentialState.NORMAL;
                break;
            case 2:
                credentialState = CredentialState.OVERDUE;
                break;
            case 3:
                credentialState = CredentialState.TAKEBACK;
                break;
            case 4:
                credentialState = CredentialState.TAKEBACK;
                break;
            default:
                credentialState = CredentialState.NORMAL;
                break;
        }

        return credentialState;
    }

    @Override
    public boolean equals(Object o) {
        // Any CredentialBean with an equal shareId matches, whatever its other fields hold. A null
        // shareId on this object throws NullPointerException.
        if (o != null && o instanceof CredentialBean
                && shareId.equals(((CredentialBean) o).shareId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash comes only from shareId, which keeps it consistent with equals; for example, a
        // shareId whose hashCode is 2 gives 2*31+17 = 79.
        return shareId.hashCode() * 31 + 17;
    }
}
