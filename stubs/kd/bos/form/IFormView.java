// Stand-in for the form platform's view contract, as far as the plug-ins use it.
package kd.bos.form;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    void setVisible(Boolean visible, String... keys);
}
