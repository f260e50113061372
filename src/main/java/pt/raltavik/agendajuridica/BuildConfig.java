package pt.raltavik.agendajuridica;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
