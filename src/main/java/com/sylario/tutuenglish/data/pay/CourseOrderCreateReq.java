/*
 * An empty public type in the pay package, with no fields, constructors beyond the default, or
 * methods.
 */
package com.sylario.tutuenglish.data.pay;

public class CourseOrderCreateReq {
}
