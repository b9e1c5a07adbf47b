package br.com.ixmerix;

/** Classe utilizada para conversao entre dados do Tipo EBCDIC e ASCII  */
public class EbcdicAscii {

	/** array com a tabela de caracteres ASCII (posicao = codigo) */

	private static char charAscii[] = {
			(char) 0x00,  //00
			(char) 0x01,  //01
			(char) 0x02,  //02
			(char) 0x03,  //03
			(char) 0x04,  //04
			(char) 0x05,  //05
			(char) 0x06,  //06
			(char) 0x07,  //07
			(char) 0x08,  //08
			(char) 0x09,  //09
			(char) 0x0A,  //10
			(char) 0x0B,  //11
			(char) 0x0C,  //12
			(char) 0x0D,  //13
			(char) 0x0E,  //14
			(char) 0x0F,  //15
			(char) 0x10,  //16
			(char) 0x11,  //17
			(char) 0x12,  //18
			(char) 0x13,  //19
			(char) 0x14,  //20
			(char) 0x15,  //21
			(char) 0x16,  //22
			(char) 0x17,  //23
			(char) 0x18,  //24
			(char) 0x19,  //25
			(char) 0x1A,  //26
			(char) 0x1B,  //27
			(char) 0x1C,  //28
			(char) 0x1D,  //29
			(char) 0x1E,  //30
			(char) 0x1F,  //31
			(char) 0x20,  // space  = 32 
			(char) 0x21,  //!   = 33
			(char) 0x22,  //"   = 34
			(char) 0x23,  //#   = 35
			(char) 0x24,  //$   = 36
			(char) 0x25,  //%   = 37
			(char) 0x26,  //&   = 38
			(char) 0x27,  //'   = 39
			(char) 0x28,  //(   = 40
			(char) 0x29,  //)   = 41
			(char) 0x2A,  //*   = 42    // linha 3
			(char) 0x2B,  //+   = 43
			(char) 0x2C,  //,   = 44
			(char) 0x2D,  //-   = 45
			(char) 0x2E,  //.   = 46
			(char) 0x2F,  ///   = 47
			(char) 0x30,  //0   = 48
			(char) 0x31,  //1   = 49
			(char) 0x32,  //2   = 50
			(char) 0x33,  //3   = 51
			(char) 0x34,  //4   = 52
			(char) 0x35,  //5   = 53
			(char) 0x36,  //6   = 54
			(char) 0x37,  //7   = 55
			(char) 0x38,  //8   = 56    // linha 4
			(char) 0x39,  //9   = 57
			(char) 0x3A,  //:   = 58
			(char) 0x3B,  //;   = 59
			(char) 0x3C,  //<   = 60
			(char) 0x3D,  //=   = 61
			(char) 0x3E,  //>   = 62
			(char) 0x3F,  //?   = 63
			(char) 0x40,  //@   = 64
			(char) 0x41,  //A   = 65
			(char) 0x42,  //B   = 66
			(char) 0x43,  //C   = 67
			(char) 0x44,  //D   = 68
			(char) 0x45,  //E   = 69
			(char) 0x46,  //F   = 70
			(char) 0x47,  //G   = 71
			(char) 0x48,  //H   = 72
			(char) 0x49,  //I   = 73
			(char) 0x4A,  //J   = 74    // linha 5
			(char) 0x4B,  //K   = 75
			(char) 0x4C,  //L   = 76
			(char) 0x4D,  //M   = 77
			(char) 0x4E,  //N   = 78
			(char) 0x4F,  //O   = 79
			(char) 0x50,  //P   = 80
			(char) 0x51,  //Q   = 81
			(char) 0x52,  //R   = 82
			(char) 0x53,  //S   = 83
			(char) 0x54,  //T   = 84
			(char) 0x55,  //U   = 85
			(char) 0x56,  //V   = 86
			(char) 0x57,  //W   = 87
			(char) 0x58,  //X   = 88
			(char) 0x59,  //Y   = 89
			(char) 0x5A,  //Z   = 90    // linha 6
			(char) 0x5B,  //[   = 91
			(char) 0x5C,  //\   = 92
			(char) 0x5D,  //]   = 93
			(char) 0x5E,  //^   = 94
			(char) 0x5F,  //_   = 95
			(char) 0x60,  //`   = 96
			(char) 0x61,  //a   = 97
			(char) 0x62,  //b   = 98
			(char) 0x63,  //c   = 99
			(char) 0x64,  //d   = 100
			(char) 0x65,  //e   = 101
			(char) 0x66,  //f   = 102     // linha 7
			(char) 0x67,  //g   = 103
			(char) 0x68,  //h   = 104
			(char) 0x69,  //i   = 105
			(char) 0x6A,  //j   = 106
			(char) 0x6B,  //k   = 107
			(char) 0x6C,  //l   = 108
			(char) 0x6D,  //m   = 109
			(char) 0x6E,  //n   = 110
			(char) 0x6F,  //o   = 111
			(char) 0x70,  //p   = 112
			(char) 0x71,  //q   = 113
			(char) 0x72,  //r   = 114    //linha 8
			(char) 0x73,  //s   = 115
			(char) 0x74,  //t   = 116
			(char) 0x75,  //u   = 117
			(char) 0x76,  //v   = 118
			(char) 0x77,  //w   = 119
			(char) 0x78,  //x   = 120
			(char) 0x79,  //y   = 121
			(char) 0x7A,  //z   = 122
			(char) 0x7B,  //{   = 123
			(char) 0x7C,  //|   = 124
			(char) 0x7D,  //}   = 125
			(char) 0x7E,  //~   = 126
			(char) 0x7F,  //     127    return linha 9
			(char) 0x80,  //Ç   = 128
			(char) 0x81,  //ü   = 129
			(char) 0x82,  //é   = 130
			(char) 0x83,  //â   = 131
			(char) 0x84,  //ä   = 132
			(char) 0x85,  //à   = 133
			(char) 0x86,  //å   = 134
			(char) 0x87,  //ç   = 135
			(char) 0x88,  //ê   = 136
			(char) 0x89,  //ë   = 137
			(char) 0x8A,  //è   = 138  // linha 11
			(char) 0x8B,  //ï   = 139
			(char) 0x8C,  //î  = 140
			(char) 0x8D,  //ì ;? = 141  ASCII 161
			(char) 0x8E,  //Ä   = 142     // linha 12
			(char) 0x8F,  //Å   = 143
			(char) 0x90,  //É   = 144
			(char) 0x91,  //æ   = 145
			(char) 0x92,  //Æ   = 146
			(char) 0x93,  //ô   = 147
			(char) 0x94,  //ö   = 148
			(char) 0x95,  //ò   = 149
			(char) 0x96,  //û   = 150   //linha 13
			(char) 0x97,  //ù   = 151
			(char) 0x98,  //ÿ   = 152
			(char) 0x99,  //Ö  = 153
			(char) 0x9A,  //Ü   = 154
			(char) 0x9B,  //¢   = 155
			(char) 0x9C,  //£   = 156
			(char) 0x9D,  //¥   = 157
			(char) 0x9E,  //Pt. = 158
			(char) 0x9F,  //ƒ   = 159  
			(char) 0xA0,  //á   = 160 // linha 14
			(char) 0xA1,  //í   = 161
			(char) 0xA2,  //ó   = 162
			(char) 0xA3,  //ú   = 163
			(char) 0xA4,  //ñ   = 164
			(char) 0xA5,  //Ñ   = 165
			(char) 0xA6,  //ª   = 166
			(char) 0xA7,  //º   = 167
			(char) 0xA8,  //¿   = 168
			(char) 0xA9,  //     169
			(char) 0xAA,  //     170 // linha 15
			(char) 0xAB,  //½   = 171
			(char) 0xAC,  //¼   = 172
			(char) 0xAD,  //¡   = 173 ASCII 140
			(char) 0xAE,  //«   = 174
			(char) 0xAF,  //»   = 175  //linha 16
			(char) 0xB0,  //     176
			(char) 0xB1,  //     177
			(char) 0xB2,  //     178
			(char) 0xB3,  //     179
			(char) 0xB4,  //     180
			(char) 0xB5,  //     181
			(char) 0xB6,  //     182
			(char) 0xB7,  //     183
			(char) 0xB8,  //     184
			(char) 0xB9,  //     185
			(char) 0xBA,  //     186  //linha 17
			(char) 0xBB,  //     187
			(char) 0xBC,  //     188
			(char) 0xBD,  //     189
			(char) 0xBE,  //     190
			(char) 0xBF,  //     191 //linha 18
			(char) 0xC0,  //     192
			(char) 0xC1,  //     193
			(char) 0xC2,  //     194
			(char) 0xC3,  //     195
			(char) 0xC4,  //     196
			(char) 0xC5,  //     197
			(char) 0xC6,  //     198
			(char) 0xC7,  //     199
			(char) 0xC8,  //     200
			(char) 0xC9,  //     201
			(char) 0xCA,  //     202
			(char) 0xCB,  //     203
			(char) 0xCC,  //     204
			(char) 0xCD,  //     205
			(char) 0xCE,  //     206
			(char) 0xCF,  //     207
			(char) 0xD0,  //     208
			(char) 0xD1,  //     209
			(char) 0xD2,  //     210
			(char) 0xD3,  //     211
			(char) 0xD4,  //     212 //linha 19
			(char) 0xD5,  //     213
			(char) 0xD6,  //     214
			(char) 0xD7,  //     215
			(char) 0xD8,  //     216
			(char) 0xD9,  //     217
			(char) 0xDA,  //     218 //linha 20
			(char) 0xDB,  //     219
			(char) 0xDC,  //     220
			(char) 0xDD,  //     221
			(char) 0xDE,  //     222
			(char) 0xDF,  //     223 //linha 21
			(char) 0xE0,  //     224
			(char) 0xE1,  //     225
			(char) 0xE2,  //     226
			(char) 0xE3,  //     227
			(char) 0xE4,  //     228
			(char) 0xE5,  //     229 //linha 22
			(char) 0xE6,  //     230
			(char) 0xE7,  //     231
			(char) 0xE8,  //     232
			(char) 0xE9,  //     233
			(char) 0xEA,  //     234
			(char) 0xEB,  //     235 //linha 23
			(char) 0xEC,  //     236
			(char) 0xED,  //     237
			(char) 0xEE,  //     238
			(char) 0xEF,  //     239
			(char) 0xF0,  //     240  //linha 24
			(char) 0xF1,  //     241
			(char) 0xF2,  //     242
			(char) 0xF3,  //     243
			(char) 0xF4,  //     244
			(char) 0xF5,  //     245
			(char) 0xF6,  //     246  //linha 25
			(char) 0xF7,  //     247
			(char) 0xF8,  //     248
			(char) 0xF9,  //     249
			(char) 0xFA,  //     250
			(char) 0xFB,  //     251 //linha 26
			(char) 0xFC,  //     252
			(char) 0xFD,  //     253
			(char) 0xFE,  //     254
			(char) 0xFF}; //     255

	/**  Array para as tras caracteres Ebcdic  */

	private static char charEbcdic[] = {
			(char) 0x00,//00
			(char) 0x01,//01
			(char) 0x02,//02
			(char) 0x03,//03
			(char) 0x04,//04
			(char) 0x05,//05
			(char) 0x06,//06
			(char) 0x07,//07
			(char) 0x08,//08
			(char) 0x09,//09
			(char) 0x0A,//10
			(char) 0x0B,//11
			(char) 0x0C,//12
			(char) 0x0D,//13
			(char) 0x0E,//14
			(char) 0x0F,//15
			(char) 0x10,//16
			(char) 0x11,//17
			(char) 0x12,//18
			(char) 0x13,//19
			(char) 0x14,//20
			(char) 0x15,//21
			(char) 0x16,//22
			(char) 0x17,//23
			(char) 0x18,//24
			(char) 0x19,//25
			(char) 0x1A,//26
			(char) 0x1B,//27
			(char) 0x1C,//28
			(char) 0x1D,//29
			(char) 0x1E,//30
			(char) 0x1F,//31
			(char) 0x40,// space  = 32 
			(char) 0x4F,//!   = 33
			(char) 0x7F,//"   = 34
			(char) 0x7B,//#   = 35
			(char) 0x5B,//$   = 36
			(char) 0x6C,//%   = 37
			(char) 0x50,//&   = 38
			(char) 0x7D,//'   = 39
			(char) 0x4D,//(   = 40
			(char) 0x5D,//)   = 41
			(char) 0x5C,//*   = 42
			(char) 0x4E,//+   = 43
			(char) 0x6B,//,   = 44
			(char) 0x60,//-   = 45
			(char) 0x4B,//.   = 46
			(char) 0x61,///   = 47
			(char) 0xF0,//0   = 48
			(char) 0xF1,//1   = 49
			(char) 0xF2,//2   = 50
			(char) 0xF3,//3   = 51
			(char) 0xF4,//4   = 52
			(char) 0xF5,//5   = 53
			(char) 0xF6,//6   = 54
			(char) 0xF7,//7   = 55
			(char) 0xF8,//8   = 56
			(char) 0xF9,//9   = 57
			(char) 0x7A,//:   = 58
			(char) 0x5E,//;   = 59
			(char) 0x4C,//<   = 60
			(char) 0x7E,//=   = 61
			(char) 0x6E,//>   = 62
			(char) 0x6F,//?   = 63
			(char) 0x7C,//@   = 64
			(char) 0xC1,//A   = 65
			(char) 0xC2,//B   = 66
			(char) 0xC3,//C   = 67
			(char) 0xC4,//D   = 68
			(char) 0xC5,//E   = 69
			(char) 0xC6,//F   = 70
			(char) 0xC7,//G   = 71
			(char) 0xC8,//H   = 72
			(char) 0xC9,//I   = 73
			(char) 0xD1,//J   = 74
			(char) 0xD2,//K   = 75
			(char) 0xD3,//L   = 76
			(char) 0xD4,//M   = 77
			(char) 0xD5,//N   = 78
			(char) 0xD6,//O   = 79
			(char) 0xD7,//P   = 80
			(char) 0xD8,//Q   = 81
			(char) 0xD9,//R   = 82
			(char) 0xE2,//S   = 83
			(char) 0xE3,//T   = 84
			(char) 0xE4,//U   = 85
			(char) 0xE5,//V   = 86
			(char) 0xE6,//W   = 87
			(char) 0xE7,//X   = 88
			(char) 0xE8,//Y   = 89
			(char) 0xE9,//Z   = 90
			(char) 0x4A,//[   = 91
			(char) 0x6A,//\   = 92
			(char) 0x5A,//]   = 93
			(char) 0x5F,//^   = 94
			(char) 0x6D,//_   = 95
			(char) 0x79,//`   = 96
			(char) 0x81,//a   = 97
			(char) 0x82,//b   = 98
			(char) 0x83,//c   = 99
			(char) 0x84,//d   = 100
			(char) 0x85,//e   = 101
			(char) 0x86,//f   = 102
			(char) 0x87,//g   = 103
			(char) 0x88,//h   = 104
			(char) 0x89,//i   = 105
			(char) 0x91,//j   = 106
			(char) 0x92,//k   = 107
			(char) 0x93,//l   = 108
			(char) 0x94,//m   = 109
			(char) 0x95,//n   = 110
			(char) 0x96,//o   = 111
			(char) 0x97,//p   = 112
			(char) 0x98,//q   = 113
			(char) 0x99,//r   = 114
			(char) 0xA2,//s   = 115
			(char) 0xA3,//t   = 116
			(char) 0xA4,//u   = 117
			(char) 0xA5,//v   = 118
			(char) 0xA6,//w   = 119
			(char) 0xA7,//x   = 120
			(char) 0xA8,//y   = 121
			(char) 0xA9,//z   = 122
			(char) 0xC0,//{   = 123
			(char) 0xBB,//|   = 124
			(char) 0xD0,//}   = 125
			(char) 0xA1,//~   = 126
			(char) 0x40,//     127
			(char) 0x40,//Ç   = 128
			(char) 0x40,//ü   = 129
			(char) 0x40,//é   = 130
			(char) 0x40,//â   = 131
			(char) 0x40,//ä   = 132
			(char) 0x40,//à   = 133
			(char) 0x40,//å   = 134
			(char) 0x40,//ç   = 135
			(char) 0x40,//ê   = 136
			(char) 0x40,//ë   = 137
			(char) 0x40,//è   = 138
			(char) 0x40,//ï   = 139
			(char) 0x40,//î  = 140
			(char) 0x40,//ì   = 141
			(char) 0x40,//Ä   = 142
			(char) 0x40,//Å   = 143
			(char) 0x40,//É   = 144
			(char) 0x40,//æ   = 145
			(char) 0x40,//Æ   = 146
			(char) 0x40,//ô   = 147
			(char) 0x40,//ö   = 148
			(char) 0x40,//ò   = 149
			(char) 0x40,//û   = 150
			(char) 0x40,//ù   = 151
			(char) 0x40,//ÿ   = 152
			(char) 0x40,//Ö  = 153
			(char) 0x40,//Ü   = 154
			(char) 0x40,//¢   = 155
			(char) 0x40,//£   = 156
			(char) 0x40,//¥   = 157
			(char) 0x40,//Pt. = 158
			(char) 0x86,//ƒ   = 159
			(char) 0x40,//á   = 160
			(char) 0x40,//í   = 161
			(char) 0x40,//ó   = 162
			(char) 0x40,//ú   = 163
			(char) 0x40,//ñ   = 164
			(char) 0x40,//Ñ   = 165
			(char) 0x40,//ª   = 166
			(char) 0x40,//º   = 167
			(char) 0x40,//¿   = 168
			(char) 0x40,//     169
			(char) 0x40,//     170
			(char) 0x40,//½   = 171
			(char) 0x40,//¼   = 172
			(char) 0x40,//¡   = 173
			(char) 0x40,//«   = 174
			(char) 0x40,//»   = 175
			(char) 0x40,//     176
			(char) 0x40,//     177
			(char) 0x40,//     178
			(char) 0x40,//     179
			(char) 0x40,//     180
			(char) 0x40,//     181
			(char) 0x40,//     182
			(char) 0x40,//     183
			(char) 0x40,//     184
			(char) 0x40,//     185
			(char) 0x40,//     186
			(char) 0x40,//     187
			(char) 0x40,//     188
			(char) 0x40,//     189
			(char) 0x40,//     190
			(char) 0x40,//     191
			(char) 0x40,//     192
			(char) 0x40,//     193
			(char) 0x40,//     194
			(char) 0x40,//     195
			(char) 0x40,//     196
			(char) 0x40,//     197
			(char) 0x40,//     198
			(char) 0x40,//     199
			(char) 0x40,//     200
			(char) 0x40,//     201
			(char) 0x40,//     202
			(char) 0x40,//     203
			(char) 0x40,//     204
			(char) 0x40,//     205
			(char) 0x40,//     206
			(char) 0x40,//     207
			(char) 0x40,//     208
			(char) 0x40,//     209
			(char) 0x40,//     210
			(char) 0x40,//     211
			(char) 0x40,//     212
			(char) 0x40,//     213
			(char) 0x40,//     214
			(char) 0x40,//     215
			(char) 0x40,//     216
			(char) 0x40,//     217
			(char) 0x40,//     218
			(char) 0x40,//     219
			(char) 0x40,//     220
			(char) 0x40,//     221
			(char) 0x40,//     222
			(char) 0x40,//     223
			(char) 0x40,//     224
			(char) 0x40,//     225
			(char) 0x40,//     226
			(char) 0x40,//     227
			(char) 0x40,//     228
			(char) 0x40,//     229
			(char) 0x40,//     230
			(char) 0x40,//     231
			(char) 0x40,//     232
			(char) 0x40,//     233
			(char) 0x40,//     234
			(char) 0x40,//     235
			(char) 0x40,//     236
			(char) 0x40,//     237
			(char) 0x40,//     238
			(char) 0x40,//     239
			(char) 0x40,//     240
			(char) 0x40,//     241
			(char) 0x40,//     242
			(char) 0x40,//     243
			(char) 0x40,//     244
			(char) 0x40,//     245
			(char) 0x40,//     246
			(char) 0x40,//     247
			(char) 0x40,//     248
			(char) 0x40,//     249
			(char) 0x40,//     250
			(char) 0x40,//     251
			(char) 0x40,//     252
			(char) 0x40,//     253
			(char) 0x40,//     254
			(char) 0x40//     255
	};

	/** Metodo para pegar a Tabela em ASCII */

	static String getASCIITable() {
		// Builds a 256-character string whose position equals its code, so asc.charAt(n) is char
		// n. A new string is built on every call, and each conversion call builds both tables
		// again.
		return new String(charAscii);
	}

	/** Metodo para pegar a Tabela em EBCDIC */
	public static String getEBCDICTable() {
		// Position n holds the EBCDIC value chosen for ASCII code n, so this table and the ASCII
		// one must keep the same 256-entry order. Codes 0 to 31 map to themselves. 127 and most
		// codes above it share 0x40, the value space gets. Example: 'A' is 65, and
		// position 65 holds 0xC1.
		return new String(charEbcdic);
	}

	/** Metodo para pegar um Stringem ASCII */

	public static String getAsciiString(String strEbcdic) {
		// Converts each character by finding it in the EBCDIC table and taking the ASCII character
		// at the same position. A null argument throws NullPointerException at the length call,
		// and an empty one returns an empty string.
		String asc = getASCIITable();
		String ebc = getEBCDICTable();
		String strRet = new String();
		int r;
		int offset;

		// indexOf returns the first match, so a value held at several positions always comes back
		// as the lowest one. 0x40 returns as space (32), even when it came from an accented
		// letter, and 0x86 returns as 'f' (102), never as 159. Example: 0xC1 is found at
		// position 65 and yields 'A'.
		for (r = 0; r < strEbcdic.length(); r++) {
			offset = ebc.indexOf(strEbcdic.charAt(r));
			// A value missing from the EBCDIC table becomes 0x00, the character at position 0,
			// instead of being dropped. This keeps the output length always equal to the input
			// length.
			if (offset < 0)
				offset = 0;
			strRet = strRet + asc.charAt(offset);
		}
		return strRet;
	}

	/** Metodo para pegar um String EBCDIC */

	public static String getEbcdicString(String strAscii) {

		// Converts each character by taking the EBCDIC value stored at its ASCII position. A round
		// trip through both methods keeps only characters whose EBCDIC value is unique; code 130
		// goes to 0x40 and returns as space. A null argument throws NullPointerException at the
		// length call, and an empty one returns an empty string.
		String ebc = getEBCDICTable();
		String asc = getASCIITable();
		String strRet = new String();
		int r;
		int offset;

		for (r = 0; r < strAscii.length(); r++) {
			// The ASCII table is the identity, so for codes 0 to 255 the offset found is the
			// character code itself. Any character above 255 is not found and becomes
			// ebc.charAt(0), which is 0x00.
			offset = asc.indexOf(strAscii.charAt(r));
			if (offset < 0)
				offset = 0;
			strRet = strRet + ebc.charAt(offset);
		}
		return strRet;
	}

}
