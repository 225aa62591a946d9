// Stand-in for the report platform's roll-up step that gives a row once for its own org and once for each
// superior org that the report shows, carrying that org's id, name and long number.
package kd.hr.hrptmc.business.repcalculate.org.func;

import static kd.hr.hrptmc.business.repcalculate.org.func.AdminOrgLongNumberMapFunction.ROW_FIELD_ADMIN_ORG_LONG_NUMBER;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algox.FlatMapFunction;
import kd.hr.hrptmc.business.repdesign.info.AdminOrgSummaryInfo;

public class AdminOrgFlatMapFunction implements FlatMapFunction {
    private final AdminOrgSummaryInfo adminOrgSummaryInfo;
    private final RowMeta rowMeta;

    public AdminOrgFlatMapFunction(AdminOrgSummaryInfo adminOrgSummaryInfo, RowMeta rowMeta) {
        this.adminOrgSummaryInfo = adminOrgSummaryInfo;
        this.rowMeta = rowMeta;
    }

    @Override
    public RowMeta getResultRowMeta() {
        return rowMeta;
    }

    /** Long numbers join an org to its superiors with "!", so a superior's long number is a prefix up to a "!". */
    @Override
    public List<Object[]> flatMap(Row row) {
        List<Object[]> rows = new ArrayList<>();
        String longNumber = row.getString(ROW_FIELD_ADMIN_ORG_LONG_NUMBER);
        if (longNumber == null) {
            return rows;
        }
        Map<Long, String> longNumberMap = adminOrgSummaryInfo.getAdminLongNumberMap();
        adminOrgSummaryInfo.getAdminOrgIdMap().forEach((orgId, orgName) -> {
            String orgLongNumber = longNumberMap.get(orgId);
            if (orgLongNumber != null && (longNumber.equals(orgLongNumber) || longNumber.startsWith(orgLongNumber + "!"))) {
                Object[] values = row.toArray();
                set(values, "adminorg.id", orgId);
                set(values, "adminorg.name", orgName);
                set(values, ROW_FIELD_ADMIN_ORG_LONG_NUMBER, orgLongNumber);
                rows.add(values);
            }
        });
        return rows;
    }

    private void set(Object[] values, String fieldName, Object value) {
        int index = rowMeta.getFieldIndex(fieldName);
        if (index >= 0) {
            values[index] = value;
        }
    }
}
