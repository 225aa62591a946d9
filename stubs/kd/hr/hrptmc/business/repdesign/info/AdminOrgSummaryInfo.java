// Stand-in for the report platform's admin-org summary settings: which orgs the report shows and how it rolls them up.
package kd.hr.hrptmc.business.repdesign.info;

import java.util.Map;
import java.util.Set;

public class AdminOrgSummaryInfo {
    private boolean includeSubOrg;
    private boolean treeShow;
    private Map<Long, String> adminOrgIdMap;
    private Map<Long, String> adminLongNumberMap;
    private Set<Long> queryOrgIds;
    private Set<Long> authorityOrgIds;
    private String adminOrgSelectField;

    public boolean getIncludeSubOrg() {
        return includeSubOrg;
    }

    public void setIncludeSubOrg(boolean includeSubOrg) {
        this.includeSubOrg = includeSubOrg;
    }

    public boolean getTreeShow() {
        return treeShow;
    }

    public void setTreeShow(boolean treeShow) {
        this.treeShow = treeShow;
    }

    public Map<Long, String> getAdminOrgIdMap() {
        return adminOrgIdMap;
    }

    public void setAdminOrgIdMap(Map<Long, String> adminOrgIdMap) {
        this.adminOrgIdMap = adminOrgIdMap;
    }

    public Map<Long, String> getAdminLongNumberMap() {
        return adminLongNumberMap;
    }

    public void setAdminLongNumberMap(Map<Long, String> adminLongNumberMap) {
        this.adminLongNumberMap = adminLongNumberMap;
    }

    public Set<Long> _getQueryOrgIds() {
        return queryOrgIds;
    }

    public void setQueryOrgIds(Set<Long> queryOrgIds) {
        this.queryOrgIds = queryOrgIds;
    }

    public Set<Long> getAuthorityOrgIds() {
        return authorityOrgIds;
    }

    public void setAuthorityOrgIds(Set<Long> authorityOrgIds) {
        this.authorityOrgIds = authorityOrgIds;
    }

    public String getAdminOrgSelectField() {
        return adminOrgSelectField;
    }

    public void setAdminOrgSelectField(String adminOrgSelectField) {
        this.adminOrgSelectField = adminOrgSelectField;
    }
}
