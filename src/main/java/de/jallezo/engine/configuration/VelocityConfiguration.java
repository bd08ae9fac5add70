/*
 * Builds the single VelocityEngine bean, pointing it at a template folder on disk unless the
 * electron profile is active.
 */
package de.jallezo.engine.configuration;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.FileResourceLoader;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class VelocityConfiguration {

    @Value("${genoa.resources}")
    private String resourceDir;
      
    /**
     * The empty default lets the placeholder resolve when no profile is active; the check below
     * compares the whole value, so a list such as electron,dev counts as not electron.
     */
    @Value("${spring.profiles.active:}")
    private String activeProfile;

    @Bean
    public VelocityEngine getVelocityEngine() throws Exception {

    	// Computed in every profile but used only when the file loader is configured.
    	String templatePath = resourceDir +"/templates";

        VelocityEngine ve = new VelocityEngine();
        
    	// Outside the electron profile, templates come from the file system under
    	// resourceDir/templates. In electron the engine starts with Velocity's default settings.
    	if (!"electron".equals(activeProfile)) {
	        
	        // A missing template directory stops startup here instead of failing on the first
	        // render.
	        if (!new File(templatePath).exists()) {
	        	throw new FileNotFoundException(templatePath);
	        }
	        
	        // Selects the loader named file, whose class and path the next two properties set.
	        ve.setProperty("resource.loader", "file");
	        ve.setProperty("file.resource.loader.class", FileResourceLoader.class.getName());
	        ve.setProperty("file.resource.loader.path", templatePath);
    	}
    	
        // The loader properties must be set before init, which reads them once.
        ve.init();

        return ve;
    }
}
