package app.ui3;

import com.melsanex.platform.databean.ObservableBean;

class NameValueRow extends ObservableBean{
    private String name;
    private String value;

    public NameValueRow(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }


    @Override
    public String format(String property) {
        // Any property other than "name", including "value", yields the value.
        switch(property) {
            case "name": return name;
            default: return value;
        }
    }

    @Override
    public Object getProperty(String property) {
        switch(property) {
            case "name": return name;
            default: return value;
        }
    }
}
