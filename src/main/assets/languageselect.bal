# language of the text in the image: one radio button per panel (tag: the OCR language code), then Next
script RadioButtonCenterLayout
panel1 Panel - 0 20 320 50 color=#FFF5F7FA
radiobutton1 RadioButton panel1 90 5 140 40 text=English tag=eng checked=true event=language textSize=16 textColor=#FF212121
panel2 Panel - 0 75 320 50 color=#FFF5F7FA
radiobutton3 RadioButton panel2 90 5 140 40 text=Vietnamese tag=vie event=language textSize=16 textColor=#FF212121
panel3 Panel - 0 130 320 50 color=#FFF5F7FA
radiobutton5 RadioButton panel3 90 5 140 40 text=French tag=fra event=language textSize=16 textColor=#FF212121
panel4 Panel - 0 185 320 50 color=#FFF5F7FA
radiobutton7 RadioButton panel4 90 5 140 40 text=German tag=deu event=language textSize=16 textColor=#FF212121
panel5 Panel - 0 240 320 50 color=#FFF5F7FA
radiobutton9 RadioButton panel5 90 5 140 40 text=Spanish tag=spa event=language textSize=16 textColor=#FF212121
panel6 Panel - 0 295 320 50 color=#FFF5F7FA
radiobutton12 RadioButton panel6 90 5 140 40 text=Portuguese tag=por event=language textSize=16 textColor=#FF212121
btn_next Button - 110 360 100 44 text=Next textSize=15 color=#FF1E88E5 textColor=#FFFFFFFF
