// Stand-in for the IGAWorks common framework's factory (served by no registry): hands out the one
// tracking stand-in.
package com.igaworks.impl;

public class CommonFrameworkFactory {
    private static final CommonFrameworkImpl framework = new CommonFrameworkImpl();

    public static Object getCommonFramework() {
        return framework;
    }
}
