package br.com.ixmerix;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Process-wide static holder. The file is read once, on the first getProperty, and the result is
 * cached; setProperties(null) makes the next call read it again.
 */
public class Configurator
{
    private static String configFile = null;
    private static Properties properties = null;

    public static String getConfigFile()
    {
        return configFile;
    }

    public static void setConfigFile(String configFile)
    {
        Configurator.configFile = configFile;
    }

    public static Properties getProperties()
    {
        return properties;
    }

    public static void setProperties(Properties properties)
    {
        Configurator.properties = properties;
    }

    /**
     * setConfigFile must have been called before the first lookup, or opening the file fails. A
     * failed read caches nothing, so the next call reads the file again.
     */
    public static String getProperty(String key) throws FileNotFoundException, IOException
    {
        if (properties == null)
        {
            Properties lidas = new Properties();
            try (FileInputStream in = new FileInputStream(getConfigFile()))
            {
                lidas.load(in);
            }
            properties = lidas;
        }
        return properties.getProperty(key);
    }

}
