/*
 * Turns a numeric response code into a short Toast whose text comes from string resources, through
 * one static method. Each code is tested in its own if, so unlisted codes show nothing, and
 * several codes share one message: 105 and 138; 117, 118, 309 and 318; 329 and 334. The method
 * calls Toast directly, so it has to run on a thread with a Looper, normally the main thread.
 */
package com.calridor.Utills;

import android.content.Context;
import android.widget.Toast;

import com.calridor.R;

/*****************************This class is used to show the message for the response code of particular error**********************************************************/

public class Response_msgs {

    /**
     * key is compared only for equality, so the order of the checks matters only inside the two
     * else-chains further down; context supplies both the resources and the Toast.
     */
    public static void responce(int key, Context context)
    {

        if (key == 101) {
            Toast.makeText(context, context.getResources().getString(R.string.res101),Toast.LENGTH_SHORT).show();
        }
        if (key == 102) {
            Toast.makeText(context, context.getResources().getString(R.string.res102),Toast.LENGTH_SHORT).show();
        }
        if (key == 103) {
            Toast.makeText(context, context.getResources().getString(R.string.res103),Toast.LENGTH_SHORT).show();
        }
        if (key == 104) {
            Toast.makeText(context, context.getResources().getString(R.string.res104),Toast.LENGTH_SHORT).show();
        }

        // 138 has no message of its own and reuses the text for 105.
        if (key == 105 || key == 138) {
            Toast.makeText(context, context.getResources().getString(R.string.res105),Toast.LENGTH_SHORT).show();
        }

        if (key == 109) {
            Toast.makeText(context, context.getResources().getString(R.string.res109),Toast.LENGTH_SHORT).show();
        }
        if (key == 110) {
            Toast.makeText(context, context.getResources().getString(R.string.res110),Toast.LENGTH_SHORT).show();
        }
        if (key == 111) {
            Toast.makeText(context, context.getResources().getString(R.string.res111),Toast.LENGTH_SHORT).show();
        }
        if (key == 112) {
            Toast.makeText(context, context.getResources().getString(R.string.res112),Toast.LENGTH_SHORT).show();
        }
        if (key == 113) {
            Toast.makeText(context, context.getResources().getString(R.string.res113),Toast.LENGTH_SHORT).show();
        }
        if (key == 114) {
            Toast.makeText(context, context.getResources().getString(R.string.res114),Toast.LENGTH_SHORT).show();
        }
        if (key == 115) {
            Toast.makeText(context, context.getResources().getString(R.string.res115),Toast.LENGTH_SHORT).show();
        }
        if (key == 116) {
            // context.getString reads the same resources as getResources().getString, so either
            // form gives the same text here.
            Toast.makeText(context, context.getString(R.string.str_no_record),Toast.LENGTH_SHORT).show();
        }
        if (key == 117) {
            Toast.makeText(context, context.getResources().getString(R.string.res117),Toast.LENGTH_SHORT).show();
        }
        // 118 shows the same text as 117.
        if (key == 118) {
            Toast.makeText(context, context.getResources().getString(R.string.res117),Toast.LENGTH_SHORT).show();
        }
        if (key == 301) {
            // The message is two strings joined directly, with no separator added between them.
            Toast.makeText(context, context.getResources().getString(R.string.res301)+context.getString(R.string.str_already_registered),Toast.LENGTH_SHORT).show();
        }
        if (key == 306) {
            Toast.makeText(context, context.getResources().getString(R.string.res306),Toast.LENGTH_SHORT).show();
        }
        if (key == 309) {
            // 309 and, further down, 318 also reuse the 117 text.
            Toast.makeText(context, context.getResources().getString(R.string.res117),Toast.LENGTH_SHORT).show();
        }
        if (key == 312) {
            Toast.makeText(context, context.getResources().getString(R.string.res312),Toast.LENGTH_SHORT).show();
        }
        if (key == 313) {
            Toast.makeText(context, context.getResources().getString(R.string.res313),Toast.LENGTH_SHORT).show();
        }
        // 333 sits out of numeric order; because each check is independent, its place does not
        // change what is shown.
        if (key == 333) {
            Toast.makeText(context, context.getString(R.string.str_limit_exceeded),Toast.LENGTH_SHORT).show();
        }
        if (key == 314) {
            Toast.makeText(context, context.getResources().getString(R.string.res314),Toast.LENGTH_SHORT).show();
        }
        if (key == 317) {
            Toast.makeText(context, context.getResources().getString(R.string.res317),Toast.LENGTH_SHORT).show();
        }
        if (key == 318) {
            Toast.makeText(context, context.getResources().getString(R.string.res117),Toast.LENGTH_SHORT).show();
        }
        if (key == 321) {
            Toast.makeText(context, context.getResources().getString(R.string.res321),Toast.LENGTH_SHORT).show();
        }
        if (key == 322) {
            Toast.makeText(context, context.getResources().getString(R.string.res322),Toast.LENGTH_SHORT).show();
        }
        if (key == 323) {
            Toast.makeText(context, context.getResources().getString(R.string.res323),Toast.LENGTH_SHORT).show();
        }
        if (key == 329) {
            Toast.makeText(context, context.getResources().getString(R.string.res329),Toast.LENGTH_SHORT).show();
        }
        if (key == 334) {
            // 334 reuses the 329 text.
            Toast.makeText(context, context.getResources().getString(R.string.res329),Toast.LENGTH_SHORT).show();
        }
        if (key == 338) {
            Toast.makeText(context, context.getResources().getString(R.string.res338),Toast.LENGTH_SHORT).show();
        }
        if (key == 341) {
            Toast.makeText(context, context.getResources().getString(R.string.res341),Toast.LENGTH_SHORT).show();
        }



        if (key == 119) {
            Toast.makeText(context, context.getString(R.string.str_email_not_registrated),Toast.LENGTH_SHORT).show();
        }

        // 504 is matched by this check, which the next two are chained to, so it shows once.
        if (key == 504) {
            Toast.makeText(context, context.getResources().getString(R.string.serverNotRes),Toast.LENGTH_SHORT).show();
        }

        else if (key == 400 || key == 450) {
            // 400 and 450 share the str_paytment_error message, and this check runs only when the
            // key is not 504.
            Toast.makeText(context, context.getString(R.string.str_paytment_error),Toast.LENGTH_SHORT).show();
        }

        else if (key == 504/*server issue*/) {
            Toast.makeText(context, context.getResources().getString(R.string.serverNotRes),Toast.LENGTH_SHORT).show();
        }

        // 120 uses its own limit text, different from the one shown for 333.
        if (key == 120) {
            Toast.makeText(context, context.getString(R.string.str_limit_exceeded_1),Toast.LENGTH_SHORT).show();
        }

        // This pair is chained with else; the codes differ, so at most one of them shows.
        if (key == 137) {
            Toast.makeText(context, context.getString(R.string.str_invalid_code),Toast.LENGTH_SHORT).show();
        }else if (key == 122) {
            Toast.makeText(context, context.getString(R.string.str_this_code_is_expired),Toast.LENGTH_SHORT).show();
        }

    }
}
