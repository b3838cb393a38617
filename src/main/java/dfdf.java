/**
 * Holds a main method that assigns a local string and then returns.
 */
public class dfdf
{public dfdf(){}
public static void main(String args[]){
String str = "sdfsdfsdfsdf";
}
}
