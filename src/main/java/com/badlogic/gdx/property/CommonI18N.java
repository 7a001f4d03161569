/*
 * Loads messageApp.properties, resolved relative to this class, as UTF-8 on the first lookup and
 * caches it. Each lookup returns the stored value, or the key itself when absent.
 */
package com.badlogic.gdx.property;

import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 国际化
 */
public class CommonI18N{

	private Properties loadProperties() {
		InputStreamReader resourceBundle = null;
		Properties properties = new Properties();
		try {
			resourceBundle = new InputStreamReader(this.getClass().getResourceAsStream("messageApp.properties"), "utf-8");
			properties.load(resourceBundle);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (resourceBundle != null) {
				try {
					resourceBundle.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return properties;
	}

	public Properties properties = null;

	public String getMessage(String key) {
		if (properties == null) {
			properties = loadProperties();
		}
		String value = properties.getProperty(key);
		if(value == null) return key; 
			
		return value; 
	}

}
