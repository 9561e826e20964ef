/*
 * Renders a named view under goto/view/, with one or two path segments giving the view name. It
 * copies every request parameter into the model so the template can read them directly.
 */
package com.prilevik.config.local.common.controller;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * @Description: 这个类用来转发视图, 并把请求参数带到视图中
 */
@Controller
@RequestMapping("goto")
public class CommonGotoHandler {


    @GetMapping("view/{view}")
    public ModelAndView redirectUrl(@PathVariable String view, HttpServletRequest request) {
        // The path segment is used unchanged as the view name; turning it into a template is left
        // to the configured view resolver.
        ModelAndView mav = new ModelAndView(view);
        // 复制参数
        Enumeration<String> parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String nextElement = parameterNames.nextElement();
            // getParameter returns only the first value of a repeated parameter, so ?id=1&id=2
            // exposes id as "1".
            mav.addObject(nextElement, request.getParameter(nextElement));
        }
        return mav;
    }

    @GetMapping("view/{folder}/{view}")
    public ModelAndView redirectUrl(@PathVariable String folder, @PathVariable String view, HttpServletRequest request) {
        // Example: GET goto/view/user/list?id=5 renders view "user/list" with model entry id="5".
        ModelAndView mav = new ModelAndView(folder + "/" + view);
        // 复制参数
        Enumeration<String> parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String nextElement = parameterNames.nextElement();
            mav.addObject(nextElement, request.getParameter(nextElement));
        }
        return mav;
    }

}
