package talrevik.android.nightshift.service;

interface INightShiftService {
    void setEnabled(boolean enabled);
    boolean isEnabled();
    void setIntensity(int intensity);
    int getIntensity();
    void setDim(int dim);
    int getDim();
    void setLightMode(int index);
    int getLightMode();
    void setCustomColorTemperature(int temperature);
    int getCustomColorTemperature();
    void setNotificationEnabled(boolean enable);
    void setNotificationIconVisible(boolean visible);
    boolean isNotificationEnabled();
    boolean isNotificationIconVisible();
    void putSetting(String key, String val);
    String getSetting(String key, String def);
    void reset();
    void setModuleValue(int module, String value);
}
