/*
 * Starts the Spring Boot application; component scanning from this package picks up the
 * configuration classes in the packages below it.
 */
package com.prilevik;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class SampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(SampleApplication.class, args);
    }

}
