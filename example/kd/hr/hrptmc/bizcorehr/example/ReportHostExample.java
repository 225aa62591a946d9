package kd.hr.hrptmc.bizcorehr.example;

import java.util.EventObject;

import com.google.gson.Gson;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.IntegerProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct.ReportAdminOrgTestFilterPlugin;
import kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct.ReportBooleanFilterPlugin;
import kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct.ReportEmpBasicStructFilterPlugin;
import kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct.ReportNumberFilterPlugin;
import kd.hr.hrptmc.bizcorehr.formplugin.web.empbasicstruct.ReportTextFilterPlugin;

/**
 * Does the host's part: opens a report form through the stand-ins, runs each filter plug-in on it and each
 * preset-index service on a few records, and prints what comes back.
 */
public class ReportHostExample {
    private static final Gson GSON = new Gson();

    public static void main(String[] args) throws Exception {
        EntityMetadataCache.put(new EntityType("rep_example", new IntegerProp("cus_level", 2)));
        AbstractBasePlugIn[] plugins = {new ReportAdminOrgTestFilterPlugin(), new ReportBooleanFilterPlugin(),
            new ReportEmpBasicStructFilterPlugin(), new ReportNumberFilterPlugin(), new ReportTextFilterPlugin()};
        for (AbstractBasePlugIn plugin : plugins) {
            FormShowParameter parameter = new FormShowParameter("rep_example");
            FormView view = new FormView(parameter);
            plugin.setView(view);
            plugin.preOpenForm(new PreOpenFormEventArgs(parameter));
            plugin.beforeBindData(new EventObject(view));
            plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new AbstractOperate("query") {}));
            System.out.println(plugin.getClass().getSimpleName() + " customData: " + GSON.toJson(parameter.getCustomParam("customData")));
            System.out.println("    hidden: " + view.getHiddenKeys() + ", customQFilter on query: " + parameter.getCustomParam("customQFilter"));
        }
    }
}
