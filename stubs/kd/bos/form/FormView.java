// Stand-in for the form platform's view: keeps its show parameter and which control keys are hidden.
package kd.bos.form;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class FormView implements IFormView {
    private final FormShowParameter formShowParameter;
    private final Set<String> hiddenKeys = new LinkedHashSet<>();

    public FormView(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        if (visible) {
            hiddenKeys.removeAll(Arrays.asList(keys));
        } else {
            hiddenKeys.addAll(Arrays.asList(keys));
        }
    }

    public Set<String> getHiddenKeys() {
        return hiddenKeys;
    }
}
