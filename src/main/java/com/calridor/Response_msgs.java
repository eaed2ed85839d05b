package com.calridor;

import android.content.Context;
import android.widget.Toast;

public class Response_msgs {
    public  static void responce(int msgcode, Context context){
    /*101=Please Enter a valid Email Address.
    102=Please Enter a Email Address.
    103=Please Enter a valid Password.
    104=Please Enter a Password.
    110=Please Enter a User Name.
    114=Please fill all required fields!
    117=Something went wrong please try again later.
    118=Something went wrong please try again later.
    301=Email is already registered. Please use different email address.
    306=Unable to login account.
    309=Something went wrong please try again later.
    312=Email or Password you entered is incorrect.
    313=Please Verify Your Account!
    314=Something went wrong please try again later.
    317=Email has not been sent.
    318=Something went wrong please try again later.
    321=Query limit exceeded.
    322=Word limit exceeded.
   323=Please enter a valid content and check again.
    329=Please try again.
    334=Please try again.
    338=Unable to send email.*/
        if(msgcode==101){

            Toast.makeText(context, "Please Enter a valid Email Address.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==102){

            Toast.makeText(context, "Please Enter a Email Address.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==103){

            Toast.makeText(context, "Please Enter a valid Password.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==104){

            Toast.makeText(context, "Please Enter a Password.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==105){

            Toast.makeText(context, "Something went wrong please try again later", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==109){

            Toast.makeText(context, "Please Enter a valid User Name", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==110){

            Toast.makeText(context, "Please Enter a User Name.", Toast.LENGTH_SHORT).show();

        }

        if(msgcode==111){

            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==112){

            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==113){

            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==114){

            Toast.makeText(context, "Please fill all required fields!", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==115){

            Toast.makeText(context, "Please enter a valid data formate.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==117){

            Toast.makeText(context, "Something went wrong please try again later.", Toast.LENGTH_SHORT).show();

        }

        if(msgcode==118){

            Toast.makeText(context, "Something went wrong please try again later.", Toast.LENGTH_SHORT).show();

        }if(msgcode==119){

            Toast.makeText(context, "The email you entered is incorrect.", Toast.LENGTH_SHORT).show();

        } if(msgcode==200){

            Toast.makeText(context, "Processing ", Toast.LENGTH_SHORT).show();

        }

        if(msgcode==301){

            Toast.makeText(context, "Email is already registered. Please use different email address.", Toast.LENGTH_SHORT).show();

        }

        if(msgcode==306){

            Toast.makeText(context, "Unable to login account.", Toast.LENGTH_SHORT).show();

        }

        if(msgcode==309){

            Toast.makeText(context, "Something went wrong please try again later.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==312){

            Toast.makeText(context, "Email or Password you entered is incorrect.", Toast.LENGTH_SHORT).show();

        }

        if(msgcode==313){

            Toast.makeText(context, "Please Verify Your Account!", Toast.LENGTH_SHORT).show();

        }

        if(msgcode==314){

            Toast.makeText(context, "Something went wrong please try again later.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==317){

            Toast.makeText(context, "Email has not been sent.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==318){

            Toast.makeText(context, "Something went wrong please try again later.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==321){

            Toast.makeText(context, "Query limit exceeded.", Toast.LENGTH_SHORT).show();

        }

        if(msgcode==322){

            Toast.makeText(context, "Word limit exceeded.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==323){

            Toast.makeText(context, "Please enter a valid content and check again.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==329){

            Toast.makeText(context, "Please try again.", Toast.LENGTH_SHORT).show();

        }

        if(msgcode==334){

            Toast.makeText(context, "Please try again.", Toast.LENGTH_SHORT).show();

        }
        if(msgcode==338){

            Toast.makeText(context, "Unable to send email.", Toast.LENGTH_SHORT).show();

        }

        if(msgcode==341){

            Toast.makeText(context, "Please enter a valid user name.", Toast.LENGTH_SHORT).show();

        }

    }
}
