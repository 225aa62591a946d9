// Stand-in for the org staff service (app haos, service IHAOSStaffService): answers from the staff records that
// the host puts in, each valid from one date to another, both included. Reached through HRMServiceHelper.
package kd.hr.haos.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.hr.hbp.common.model.org.staff.StaffResponse;

public class HAOSStaffService {
    private final List<StaffRecord> records = new ArrayList<>();

    public void putOrgStaff(long orgId, Long superiorOrgId, Date validFrom, Date validTo, Map<String, Integer> figures) {
        records.add(new StaffRecord(false, orgId, superiorOrgId, validFrom, validTo, figures));
    }

    public void putPositionStaff(long positionId, Date validFrom, Date validTo, Map<String, Integer> figures) {
        records.add(new StaffRecord(true, positionId, null, validFrom, validTo, figures));
    }

    /** Org id as text -> that org's figures on the date. */
    public StaffResponse<Map<String, Map<String, Object>>> queryUseStaffInfo(Date date, List<Long> orgIds) {
        return new StaffResponse<>(true, figuresOn(false, date, orgIds), null);
    }

    /** Position id as text -> that position's figures on the date. */
    public StaffResponse<Map<String, Map<String, Object>>> queryPositionStaffInfo(Date date, List<Long> positionIds) {
        return new StaffResponse<>(true, figuresOn(true, date, positionIds), null);
    }

    /** Org id -> staffNum of the org and every org below it on the date. */
    public StaffResponse<Map<Long, Integer>> queryIncludeSubStaffInfo(Date date, List<Long> orgIds) {
        Map<Long, Integer> totals = new HashMap<>();
        for (StaffRecord record : validOn(false, date)) {
            if (orgIds.contains(record.id())) {
                totals.put(record.id(), staffNumWithSubOrgs(date, record.id()));
            }
        }
        return new StaffResponse<>(true, totals, null);
    }

    private Map<String, Map<String, Object>> figuresOn(boolean position, Date date, List<Long> ids) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        for (StaffRecord record : validOn(position, date)) {
            if (ids.contains(record.id())) {
                result.put(String.valueOf(record.id()), new HashMap<>(record.figures()));
            }
        }
        return result;
    }

    private int staffNumWithSubOrgs(Date date, long orgId) {
        int total = 0;
        for (StaffRecord record : validOn(false, date)) {
            if (record.id() == orgId) {
                total += record.figures().getOrDefault("staffNum", 0);
            } else if (Objects.equals(record.superiorOrgId(), orgId)) {
                total += staffNumWithSubOrgs(date, record.id());
            }
        }
        return total;
    }

    private List<StaffRecord> validOn(boolean position, Date date) {
        List<StaffRecord> valid = new ArrayList<>();
        for (StaffRecord record : records) {
            if (record.position() == position && !date.before(record.validFrom()) && !date.after(record.validTo())) {
                valid.add(record);
            }
        }
        return valid;
    }

    private record StaffRecord(boolean position, long id, Long superiorOrgId, Date validFrom, Date validTo,
                               Map<String, Integer> figures) {
    }
}
