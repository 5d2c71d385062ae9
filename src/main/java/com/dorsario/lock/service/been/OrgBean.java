/*
 * Builds a tree of organisation units. Each unit has an id, a parent id, a name, a staff list of
 * PeopleBean and child units, plus a selection flag. setCheck pushes a selection down through
 * every child unit and onto each staff member. isCheckAll goes the other way: it recomputes each
 * unit's flag from the units and staff below it. Only setCheckSelf writes the flag alone, so the
 * recount does not cascade back down. Parceling covers the ids, the name, the staff, the children
 * and the flag, but not SpaceInfo.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrgBean implements Parcelable {

    /**
     * With this no-arg constructor Gson runs the field initializers, so the lists start empty
     * instead of null.
     */
    public OrgBean(){}

    @SerializedName("Id")
    private String Id;
    @SerializedName("Pid")
    private String Pid;
    @SerializedName("Name")
    private String Name;

    @SerializedName("SpaceInfo")
    private List<Object> SpaceInfo=new ArrayList<>();
    @SerializedName("StaffList")
    private List<PeopleBean> StaffList=new ArrayList<>();
    /**
     * There is no SerializedName here, so Gson maps this field by its Java name "children". The
     * Parcel form also nests child units recursively.
     */
    private List<OrgBean> children=new ArrayList<>();
    private boolean isCheck;

    /**
     * SpaceInfo is not read here. After a round trip it stays the empty list from its initializer.
     */
    protected OrgBean(Parcel in) {
        Id = in.readString();
        Pid = in.readString();
        Name = in.readString();
        StaffList = in.createTypedArrayList(PeopleBean.CREATOR);
        // Recurses through the same CREATOR, so nested units are rebuilt to any depth.
        children = in.createTypedArrayList(CREATOR);
        isCheck = in.readByte() != 0;
    }


    public OrgBean(String name) {
        Name = name;
    }

    public static final Creator<OrgBean> CREATOR = new Creator<OrgBean>() {
        @Override
        public OrgBean createFromParcel(Parcel in) {
            return new OrgBean(in);
        }

        @Override
        public OrgBean[] newArray(int size) {
            return new OrgBean[size];
        }
    };

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getPid() {
        return Pid;
    }

    public void setPid(String Pid) {
        this.Pid = Pid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public List<Object> getSpaceInfo() {
        return SpaceInfo;
    }

    public void setSpaceInfo(List<Object> SpaceInfo) {
        this.SpaceInfo = SpaceInfo;
    }

    public List<PeopleBean> getStaffList() {
        return StaffList;
    }

    public void setStaffList(List<PeopleBean> StaffList) {
        this.StaffList = StaffList;
    }

    public List<OrgBean> getChildren() {
        return children;
    }

    public void setChildren(List<OrgBean> Children) {
        this.children = Children;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Cascades depth first. Every descendant unit and every staff member of each unit ends up with
     * the same value.
     */
    public void setCheck(boolean check) {
        isCheck = check;
        for (int i = 0; i < getChildren().size(); i++) {
            children.get(i).setCheck(check);
        }
        for (int i = 0; i < getStaffList().size(); i++) {
            PeopleBean peopleBean=StaffList.get(i);
            peopleBean.setCheck(check);
        }
    }

    /**
     * Sets only this unit's flag. isChildrenCheckAll relies on this so that a recount never
     * overwrites the children's or staff's own selections.
     */
    public void setCheckSelf(boolean check) {
        isCheck = check;;
    }

    public boolean isCheckAll() {
        return isChildrenCheckAll(this);
    }
     /**
      * Despite the name, this returns true as soon as any one staff member anywhere in the subtree
      * is checked. The staff loop stops at the first checked member, but the child loop still runs
      * and recomputes each child in order. After the first child that returns true, the loop
      * breaks, so later siblings keep their old flags. Example: no staff checked, child B has a
      * checked staff member, child C has none → B recomputes to true and the loop breaks; C is not
      * revisited.
      */
     private  boolean isChildrenCheckAll(OrgBean orgBean) {
         boolean allchekc=false;
         for (int i = 0; i < orgBean.getStaffList().size(); i++) {
             PeopleBean b = orgBean.getStaffList().get(i);
             if (b.isCheck()) {
                 allchekc = true;
                 break;
             }
         }
         for (int i = 0; i < orgBean.getChildren().size(); i++) {
             OrgBean bean = orgBean.getChildren().get(i);
             // Each child's subtree is recomputed before its flag is read, so a stale flag left
             // by a whole-unit check is not trusted.
             if (isChildrenCheckAll(bean)) {
                 allchekc = true;
                 break;
             }
             if (bean.isCheck()) {
                 allchekc = true;
                 break;
             }
         }
         // Stores the result without cascading. Calling setCheck here would overwrite every
         // selection below.
         orgBean.setCheckSelf(allchekc);
         return allchekc;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly: Id, Pid, Name, staff,
        // children, flag.
        dest.writeString(Id);
        dest.writeString(Pid);
        dest.writeString(Name);
        dest.writeTypedList(StaffList);
        dest.writeTypedList(children);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    @Override
    public String toString() {
        return "OrgBean{" +
                "Id='" + Id + '\'' +
                ", Pid='" + Pid + '\'' +
                ", Name='" + Name + '\'' +
                ", SpaceInfo=" + SpaceInfo +
                ", StaffList=" + StaffList +
                ", children=" + children +
                ", isCheck=" + isCheck +
                '}';
    }
}
