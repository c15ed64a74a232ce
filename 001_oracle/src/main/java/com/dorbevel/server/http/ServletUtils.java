package com.dorbevel.server.http;

/**
 * Helpers shared by the servlet response classes.
 */
class ServletUtils
{
    /**
     * Adds the default charset of the request's application (default-charset in orion-web.xml)
     * to the content type of a response that has a content type but no charset of its own.
     */
    static void setDefaultContentType(DorbevelHttpServletRequest request,
        DorbevelHttpServletResponse response) {
        HttpApplication application = request.application;

        if (application == null || response.charset != null)
            return;

        String charset = application.getDefaultCharSet();
        String type = response.getContentType();

        if (charset == null || charset.length() == 0 || type == null)
            return;

        response.setContentType(type + "; charset=" + charset);
    }
}
