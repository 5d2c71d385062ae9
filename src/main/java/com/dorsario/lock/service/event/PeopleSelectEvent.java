/*
 * Immutable event carrying the selected people, an OrgBean and the replace flag; the fields are
 * final, but the list is the caller's own, stored without copying.
 */
package com.dorsario.lock.service.event;

import com.dorsario.lock.service.been.OrgBean;
import com.dorsario.lock.service.been.PeopleBean;

import java.util.List;

/**
 * 选好参会人员：replace 为 true 时整个替换已选的人和部门，否则并入已选的人
 */
public class PeopleSelectEvent {

    public final List<PeopleBean> peopleList;
    public final OrgBean org;
    public final boolean replace;

    public PeopleSelectEvent(List<PeopleBean> peopleList, OrgBean org, boolean replace) {
        this.peopleList = peopleList;
        this.org = org;
        this.replace = replace;
    }
}
