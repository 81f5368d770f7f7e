package talrevik.android.nightshift.service;

interface INightShiftService {
    void setEnabled(boolean enabled);
    boolean isEnabled();
    void setTemperature(int temperature);
    int getTemperature();
    void setIntensity(int intensity);
    int getIntensity();
    void setStartHour(int val);
    int getStartHour();
    void setEndHour(int val);
    int getEndHour();
    void setAutoMode(boolean enable);
    void setScheduleEnabled(boolean enabled);
    boolean isAutoMode();
    boolean isScheduleEnabled();
    void putSetting(String key, String val);
    String getSetting(String key, String def);
    void reset();
    void setModuleValue(int module, String value);
}
