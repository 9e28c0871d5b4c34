/*
 * Declares int constants covering every value from 0x7f090000 through 0x7f0900ff without gaps,
 * each field named ID_ plus its own value in uppercase hex. Declaration order is not value order:
 * entries at or below 0x7f09008a are interleaved with entries from 0x7f09008b upward, and blank
 * lines only split the list visually. Every field is a static final int with a constant
 * initializer, so javac copies the number into each class that reads it. Changing a value here
 * without recompiling those readers leaves them holding the old number.
 */
package com.obvotix.resources;

/**
 * Has no methods or instance state; code reads its fields statically, for example Id.ID_7F090000,
 * and needs no instance.
 */
public final class Id {
	/**
	 * The list opens with 0x7f090088 to 0x7f09008a rather than the lowest value; each initializer
	 * is explicit, so moving a line up or down alters no value.
	 */
	public static final int ID_7F090088=0x7f090088;
	public static final int ID_7F090089=0x7f090089;
	public static final int ID_7F09008A=0x7f09008a;
	/**
	 * Values drop back here to 0x7f090000, the smallest in the class, which is 2131296256 in
	 * decimal: 0x7f times 16777216 plus 0x09 times 65536.
	 */
	public static final int ID_7F090000=0x7f090000;
	public static final int ID_7F090001=0x7f090001;
	public static final int ID_7F090002=0x7f090002;
	public static final int ID_7F090003=0x7f090003;
	public static final int ID_7F090004=0x7f090004;
	/**
	 * 0x7f09008b sits among the 0x7f09000x entries, so look a value up by name, not by position:
	 * neighbours in the file are not neighbours in number.
	 */
	public static final int ID_7F09008B=0x7f09008b;
	public static final int ID_7F090005=0x7f090005;
	public static final int ID_7F090006=0x7f090006;
	public static final int ID_7F090007=0x7f090007;
	public static final int ID_7F09008C=0x7f09008c;
	public static final int ID_7F09008D=0x7f09008d;
	public static final int ID_7F09008E=0x7f09008e;
	public static final int ID_7F09008F=0x7f09008f;
	public static final int ID_7F090090=0x7f090090;
	/**
	 * 0x7f090087 is declared out of sequence here, while 0x7f090088 to 0x7f09008a open the class;
	 * the low run is contiguous only when those scattered lines are counted together.
	 */
	public static final int ID_7F090087=0x7f090087;
	public static final int ID_7F090091=0x7f090091;
	public static final int ID_7F090092=0x7f090092;
	public static final int ID_7F090093=0x7f090093;
	public static final int ID_7F090094=0x7f090094;
	public static final int ID_7F090095=0x7f090095;
	public static final int ID_7F090096=0x7f090096;
	public static final int ID_7F090097=0x7f090097;
	public static final int ID_7F090098=0x7f090098;
	
	
	/**
	 * As compile-time constants these fields can serve as switch case labels; two fields with the
	 * same value in one switch would be rejected as duplicate labels, so a new entry must take an
	 * unused number.
	 */
	public static final int ID_7F090099=0x7f090099;
	public static final int ID_7F090008=0x7f090008;
	public static final int ID_7F090009=0x7f090009;
	public static final int ID_7F09000A=0x7f09000a;
	public static final int ID_7F09000B=0x7f09000b;
	public static final int ID_7F09000C=0x7f09000c;
	public static final int ID_7F09000D=0x7f09000d;
	public static final int ID_7F09000E=0x7f09000e;
	public static final int ID_7F09000F=0x7f09000f;
	public static final int ID_7F090010=0x7f090010;
	public static final int ID_7F090011=0x7f090011;
	public static final int ID_7F090012=0x7f090012;
	public static final int ID_7F090013=0x7f090013;
	public static final int ID_7F090014=0x7f090014;
	public static final int ID_7F090015=0x7f090015;
	public static final int ID_7F090016=0x7f090016;
	public static final int ID_7F090017=0x7f090017;

	/**
	 * A name must keep matching its literal, since code reading ID_7F09009A expects 0x7f09009a;
	 * nothing in Java ties the two together, so a mismatch would compile silently.
	 */
	public static final int ID_7F09009A=0x7f09009a;
	public static final int ID_7F090018=0x7f090018;
	public static final int ID_7F090019=0x7f090019;
	public static final int ID_7F09001A=0x7f09001a;
	public static final int ID_7F09001B=0x7f09001b;
	public static final int ID_7F09001C=0x7f09001c;
	public static final int ID_7F09001D=0x7f09001d;
	public static final int ID_7F09001E=0x7f09001e;
	public static final int ID_7F09001F=0x7f09001f;
	
	public static final int ID_7F090020=0x7f090020;
	public static final int ID_7F090021=0x7f090021;
	public static final int ID_7F090022=0x7f090022;
	public static final int ID_7F090023=0x7f090023;
	public static final int ID_7F090024=0x7f090024;
	public static final int ID_7F090025=0x7f090025;
	/**
	 * 0x7f09009b falls between 0x7f090025 and 0x7f090026 by position only; value order and file
	 * order diverge throughout this stretch.
	 */
	public static final int ID_7F09009B=0x7f09009b;
	public static final int ID_7F090026=0x7f090026;
	public static final int ID_7F090027=0x7f090027;
	
	public static final int ID_7F090028=0x7f090028;
	public static final int ID_7F090029=0x7f090029;
	public static final int ID_7F09002A=0x7f09002a;
	public static final int ID_7F09002B=0x7f09002b;
	public static final int ID_7F09002C=0x7f09002c;
	public static final int ID_7F09002D=0x7f09002d;
	public static final int ID_7F09002E=0x7f09002e;
	/**
	 * The lowercase hex digits in 0x7f09009c give the same int as the uppercase digits in the
	 * field name, because Java hex literals ignore case.
	 */
	public static final int ID_7F09009C=0x7f09009c;
	public static final int ID_7F09002F=0x7f09002f;
	public static final int ID_7F090030=0x7f090030;
	public static final int ID_7F090031=0x7f090031;
	public static final int ID_7F090032=0x7f090032;
	public static final int ID_7F090033=0x7f090033;
	public static final int ID_7F09009D=0x7f09009d;
	public static final int ID_7F090034=0x7f090034;
	public static final int ID_7F090035=0x7f090035;
	public static final int ID_7F090036=0x7f090036;
	
	public static final int ID_7F090037=0x7f090037;
	public static final int ID_7F090038=0x7f090038;
	public static final int ID_7F090039=0x7f090039;
	/**
	 * Every value stays positive as an int: the top byte 0x7f is below 0x80, so the sign bit is
	 * clear.
	 */
	public static final int ID_7F09009E=0x7f09009e;
	public static final int ID_7F09003A=0x7f09003a;
	public static final int ID_7F09009F=0x7f09009f;
	public static final int ID_7F0900A0=0x7f0900a0;
	
	public static final int ID_7F0900A1=0x7f0900a1;
	public static final int ID_7F09003B=0x7f09003b;
	public static final int ID_7F0900A2=0x7f0900a2;
	public static final int ID_7F09003C=0x7f09003c;
	public static final int ID_7F09003D=0x7f09003d;
	public static final int ID_7F09003E=0x7f09003e;
	public static final int ID_7F09003F=0x7f09003f;
	public static final int ID_7F090040=0x7f090040;
	public static final int ID_7F090041=0x7f090041;
	public static final int ID_7F090042=0x7f090042;
	
	public static final int ID_7F090043=0x7f090043;
	public static final int ID_7F090044=0x7f090044;
	public static final int ID_7F090045=0x7f090045;
	/**
	 * Subtracting two fields gives their distance in value, e.g. ID_7F0900A3 minus ID_7F090045 is
	 * 0xa3 - 0x45 = 94; the result says nothing about where they stand in this file.
	 */
	public static final int ID_7F0900A3=0x7f0900a3;
	public static final int ID_7F090046=0x7f090046;
	public static final int ID_7F090047=0x7f090047;
	public static final int ID_7F090048=0x7f090048;
	public static final int ID_7F090049=0x7f090049;
	public static final int ID_7F09004A=0x7f09004a;
	
	public static final int ID_7F09004B=0x7f09004b;
	public static final int ID_7F09004C=0x7f09004c;
	public static final int ID_7F09004D=0x7f09004d;
	/**
	 * 0x7f0900a4 through 0x7f0900a9 form a run that is unbroken in both value and file order.
	 */
	public static final int ID_7F0900A4=0x7f0900a4;
	public static final int ID_7F0900A5=0x7f0900a5;
	public static final int ID_7F0900A6=0x7f0900a6;
	public static final int ID_7F0900A7=0x7f0900a7;
	public static final int ID_7F0900A8=0x7f0900a8;
	public static final int ID_7F0900A9=0x7f0900a9;
	
	public static final int ID_7F09004E=0x7f09004e;
	public static final int ID_7F09004F=0x7f09004f;
	public static final int ID_7F090050=0x7f090050;
	public static final int ID_7F090051=0x7f090051;
	public static final int ID_7F090052=0x7f090052;
	public static final int ID_7F090053=0x7f090053;
	public static final int ID_7F090054=0x7f090054;
	public static final int ID_7F090055=0x7f090055;
	public static final int ID_7F090056=0x7f090056;
	/**
	 * The fields are public and static, so any class can read them, and final, so none can
	 * reassign them at run time.
	 */
	public static final int ID_7F0900AA=0x7f0900aa;

	public static final int ID_7F0900AB=0x7f0900ab;
	public static final int ID_7F090057=0x7f090057;
	public static final int ID_7F090058=0x7f090058;
	public static final int ID_7F0900AC=0x7f0900ac;
	public static final int ID_7F0900AD=0x7f0900ad;
	public static final int ID_7F0900AE=0x7f0900ae;
	public static final int ID_7F090059=0x7f090059;
	
	public static final int ID_7F09005A=0x7f09005a;
	public static final int ID_7F09005B=0x7f09005b;
	public static final int ID_7F09005C=0x7f09005c;
	public static final int ID_7F09005D=0x7f09005d;
	public static final int ID_7F09005E=0x7f09005e;
	public static final int ID_7F09005F=0x7f09005f;
	public static final int ID_7F090060=0x7f090060;
	public static final int ID_7F090061=0x7f090061;
	public static final int ID_7F090062=0x7f090062;
	public static final int ID_7F090063=0x7f090063;

	public static final int ID_7F090064=0x7f090064;
	public static final int ID_7F090065=0x7f090065;
	public static final int ID_7F090066=0x7f090066;
	public static final int ID_7F090067=0x7f090067;
	
	/**
	 * 0x7f0900af and 0x7f0900b0 lead a group that then returns to the lower run at 0x7f090068.
	 */
	public static final int ID_7F0900AF=0x7f0900af;
	public static final int ID_7F0900B0=0x7f0900b0;
	public static final int ID_7F090068=0x7f090068;
	public static final int ID_7F090069=0x7f090069;
	public static final int ID_7F09006A=0x7f09006a;
	public static final int ID_7F09006B=0x7f09006b;
	public static final int ID_7F09006C=0x7f09006c;
	public static final int ID_7F09006D=0x7f09006d;
	public static final int ID_7F09006E=0x7f09006e;
	public static final int ID_7F09006F=0x7f09006f;
	public static final int ID_7F090070=0x7f090070;
	public static final int ID_7F090071=0x7f090071;
	
	public static final int ID_7F090072=0x7f090072;
	public static final int ID_7F0900B1=0x7f0900b1;
	public static final int ID_7F090073=0x7f090073;
	public static final int ID_7F0900B2=0x7f0900b2;
	public static final int ID_7F0900B3=0x7f0900b3;
	public static final int ID_7F0900B4=0x7f0900b4;
	public static final int ID_7F0900B5=0x7f0900b5;
	public static final int ID_7F0900B6=0x7f0900b6;
	public static final int ID_7F0900B7=0x7f0900b7;
	public static final int ID_7F0900B8=0x7f0900b8;
	
	/**
	 * Values from 0x7f0900b9 upward fill the rest of the class, with 0x7f090074 through 0x7f090086
	 * interleaved among them in the next groups.
	 */
	public static final int ID_7F0900B9=0x7f0900b9;
	public static final int ID_7F0900BA=0x7f0900ba;
	public static final int ID_7F0900BB=0x7f0900bb;
	public static final int ID_7F0900BC=0x7f0900bc;
	public static final int ID_7F0900BD=0x7f0900bd;
	public static final int ID_7F0900BE=0x7f0900be;
	
	public static final int ID_7F0900BF=0x7f0900bf;
	public static final int ID_7F0900C0=0x7f0900c0;
	public static final int ID_7F0900C1=0x7f0900c1;
	public static final int ID_7F0900C2=0x7f0900c2;
	public static final int ID_7F0900C3=0x7f0900c3;
	public static final int ID_7F090074=0x7f090074;
	public static final int ID_7F090075=0x7f090075;
	public static final int ID_7F0900C4=0x7f0900c4;
	public static final int ID_7F090076=0x7f090076;
	
	public static final int ID_7F090077=0x7f090077;
	public static final int ID_7F090078=0x7f090078;
	public static final int ID_7F090079=0x7f090079;
	public static final int ID_7F09007A=0x7f09007a;
	public static final int ID_7F09007B=0x7f09007b;
	public static final int ID_7F09007C=0x7f09007c;
	public static final int ID_7F09007D=0x7f09007d;
	public static final int ID_7F09007E=0x7f09007e;
	public static final int ID_7F09007F=0x7f09007f;
	public static final int ID_7F090080=0x7f090080;
	
	public static final int ID_7F090081=0x7f090081;
	public static final int ID_7F090082=0x7f090082;
	public static final int ID_7F090083=0x7f090083;
	public static final int ID_7F090084=0x7f090084;
	public static final int ID_7F0900C5=0x7f0900c5;
	public static final int ID_7F0900C6=0x7f0900c6;
	public static final int ID_7F0900C7=0x7f0900c7;
	public static final int ID_7F0900C8=0x7f0900c8;
	public static final int ID_7F0900C9=0x7f0900c9;
	public static final int ID_7F090085=0x7f090085;
	
	public static final int ID_7F090086=0x7f090086;
	/**
	 * From 0x7f0900ca on, the file lists values in strictly rising order up to the last field.
	 */
	public static final int ID_7F0900CA=0x7f0900ca;
	public static final int ID_7F0900CB=0x7f0900cb;
	public static final int ID_7F0900CC=0x7f0900cc;
	public static final int ID_7F0900CD=0x7f0900cd;
	public static final int ID_7F0900CE=0x7f0900ce;
	public static final int ID_7F0900CF=0x7f0900cf;
	public static final int ID_7F0900D0=0x7f0900d0;
	
	public static final int ID_7F0900D1=0x7f0900d1;
	public static final int ID_7F0900D2=0x7f0900d2;
	public static final int ID_7F0900D3=0x7f0900d3;
	public static final int ID_7F0900D4=0x7f0900d4;
	public static final int ID_7F0900D5=0x7f0900d5;
	public static final int ID_7F0900D6=0x7f0900d6;
	public static final int ID_7F0900D7=0x7f0900d7;
	public static final int ID_7F0900D8=0x7f0900d8;
	public static final int ID_7F0900D9=0x7f0900d9;
	public static final int ID_7F0900DA=0x7f0900da;
	
	public static final int ID_7F0900DB=0x7f0900db;
	public static final int ID_7F0900DC=0x7f0900dc;
	public static final int ID_7F0900DD=0x7f0900dd;
	public static final int ID_7F0900DE=0x7f0900de;
	public static final int ID_7F0900DF=0x7f0900df;
	public static final int ID_7F0900E0=0x7f0900e0;
	public static final int ID_7F0900E1=0x7f0900e1;
	public static final int ID_7F0900E2=0x7f0900e2;
	public static final int ID_7F0900E3=0x7f0900e3;
	public static final int ID_7F0900E4=0x7f0900e4;
	
	/**
	 * All values here share 0x7f0900 as their top 24 bits and differ only in the low byte, so
	 * value minus 0x7f090000 gives an index from 0 to 255, e.g. 0x7f0900e5 gives 229.
	 */
	public static final int ID_7F0900E5=0x7f0900e5;
	public static final int ID_7F0900E6=0x7f0900e6;
	public static final int ID_7F0900E7=0x7f0900e7;
	public static final int ID_7F0900E8=0x7f0900e8;
	public static final int ID_7F0900E9=0x7f0900e9;
	public static final int ID_7F0900EA=0x7f0900ea;
	public static final int ID_7F0900EB=0x7f0900eb;
	public static final int ID_7F0900EC=0x7f0900ec;
	
	public static final int ID_7F0900ED=0x7f0900ed;
	public static final int ID_7F0900EE=0x7f0900ee;
	public static final int ID_7F0900EF=0x7f0900ef;
	public static final int ID_7F0900F0=0x7f0900f0;
	public static final int ID_7F0900F1=0x7f0900f1;
	public static final int ID_7F0900F2=0x7f0900f2;
	public static final int ID_7F0900F3=0x7f0900f3;
	public static final int ID_7F0900F4=0x7f0900f4;
	
	public static final int ID_7F0900F5=0x7f0900f5;
	public static final int ID_7F0900F6=0x7f0900f6;
	public static final int ID_7F0900F7=0x7f0900f7;
	public static final int ID_7F0900F8=0x7f0900f8;
	public static final int ID_7F0900F9=0x7f0900f9;
	public static final int ID_7F0900FA=0x7f0900fa;
	public static final int ID_7F0900FB=0x7f0900fb;
	public static final int ID_7F0900FC=0x7f0900fc;
	public static final int ID_7F0900FD=0x7f0900fd;
	public static final int ID_7F0900FE=0x7f0900fe;
	
	/**
	 * 0x7f0900ff is the largest value, 2131296511 in decimal, and uses the last low-byte slot; one
	 * more in sequence would be 0x7f090100, which changes the third byte.
	 */
	public static final int ID_7F0900FF=0x7f0900ff;
	
}
