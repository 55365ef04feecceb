/*
 * Returns the identifier of the current language from UdfMessages as its tag, through one shared
 * instance, INSTANCE.
 */
package app.date;

import cz.quamefen.heliosmobile.udf.UdfMessages;

import maps.MapUtils;

/**
 * Vrací identifikátor aktuálního jazyka.
 */
public final class CurrentLanguage extends MapUtils {

    public static final CurrentLanguage INSTANCE = new CurrentLanguage();

    @Override
    public String getTag() {
        return UdfMessages.getCurrentLanguageId();
    }
}
