// Stand-in for the platform's integer field property, with its default value.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class IntegerProp extends DynamicProperty {
    private final Object defValue;

    public IntegerProp(String name, Object defValue) {
        super(name);
        this.defValue = defValue;
    }

    public Object getDefValue() {
        return defValue;
    }
}
